/*
 * Hands out one shared CPSSDKInterface, a JDK dynamic proxy built once by an enum constant. The
 * proxy forwards each interface call to a single GDTDataSubmitSDKImpl through reflection.
 */
package com.brivovex.sdk.cps;

import android.support.annotation.Keep;

import com.norteria.gdt.sdk.GDTDataSubmitSDKImpl;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * CPS SDK 管理器
 */
@Keep
public final class CPSTools {

	/**
	 * Returns the same proxy on every call; the enum constant builds it on first use.
	 */
	public static CPSSDKInterface getInstance() {
		return SDK.instance.getInstance();
	}

	private enum SDK {

		instance(new GDTDataSubmitSDKImpl());

		private final Object instanceSDK; // 通过 JDK 代理生成动态代理对象

		public CPSSDKInterface getInstance() {
			return (CPSSDKInterface) instanceSDK;
		}

		SDK(final GDTDataSubmitSDKImpl sdkInterface) {
			// The proxy uses the enum's class loader and implements only CPSSDKInterface.
			instanceSDK = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {CPSSDKInterface.class}, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
					// For calls with no arguments, args is null and the target is invoked with
					// none; otherwise the arguments are passed through unchanged.
					if (args == null || args.length == 0) {
						return method.invoke(sdkInterface);
					} else {
						return method.invoke(sdkInterface, args);
					}
				}
			});
		}
	}
}
