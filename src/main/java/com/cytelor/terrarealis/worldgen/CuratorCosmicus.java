/*
 * Offers one static method with an empty body; the private constructor prevents instances.
 */
package com.cytelor.terrarealis.worldgen;

public final class CuratorCosmicus {

    public static void custodiPhysicam() {
    }

    private CuratorCosmicus() {
    }
}
