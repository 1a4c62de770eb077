/* Stand-in for the device-identifier (OAID) service library's answer listener. */
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
