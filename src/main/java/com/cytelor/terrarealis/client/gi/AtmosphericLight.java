/*
 * Works out the sun's direction, colour and strength from an ecliptic angle, a rain level and
 * whether the world has a sky, and gives exponential light falloff through a medium. Both are
 * stateless static helpers.
 */
package com.cytelor.terrarealis.client.gi;

public final class AtmosphericLight {
    /** Sun direction, air-mass tinted colour and rain-dimmed power. */
    public record Sun(float x,float y,float z,float r,float g,float b,float power) {}

    /** Without a sky or with non-finite input the sun points straight up with no light. */
    public static Sun sun(double eclipticAngleRadians,double rainLevel,boolean overworld) {
        if(!Double.isFinite(eclipticAngleRadians)||!Double.isFinite(rainLevel)||!overworld)
            return new Sun(0,1,0,0,0,0,0);
        // An angle of 0 puts the sun straight overhead. Air mass is the inverse of elevation,
        // floored at .06, so near or below the horizon it stops at about 16.7 instead of blowing
        // up.
        double elevation=Math.cos(eclipticAngleRadians),airMass=1/Math.max(.06,elevation);
        // Blue fades fastest, so a low sun turns red. At angle 0, air mass 1 gives about 0.946,
        // 0.900 and 0.803.
        float red=(float)Math.exp(-.055*airMass),green=(float)Math.exp(-.105*airMass),blue=(float)Math.exp(-.220*airMass);
        // Power is zero once the sun is below the horizon, and full rain cuts it to 20%.
        return new Sun((float)-Math.sin(eclipticAngleRadians),(float)elevation,0,red,green,blue,(float)(Math.max(0,elevation)*(1-.8*Math.clamp(rainLevel,0,1))));
    }
    public static double transmittance(double opticalThickness,double distance) {
        // At a thickness of 0.1 over a distance of 10 the result is exp(-1), about 0.368.
        if(!Double.isFinite(opticalThickness)||!Double.isFinite(distance)||opticalThickness<0||distance<0)throw new IllegalArgumentException("Finite non-negative extinction and distance required");
        return Math.exp(-opticalThickness*distance);
    }
    private AtmosphericLight() {}
}
