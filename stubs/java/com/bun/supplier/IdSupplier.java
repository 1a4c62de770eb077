/* Stand-in for the device-identifier (OAID) service library's supplier of ids. */
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();
}
