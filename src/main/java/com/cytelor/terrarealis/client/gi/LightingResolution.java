/*
 * Works out the size of a quarter-resolution lighting buffer for a viewport, scaled down evenly
 * when its longer side exceeds the budget.
 */
package com.cytelor.terrarealis.client.gi;

/** Quarter-scale lighting buffer, shrunk so its longer side stays within the given limit. */
public record LightingResolution(int width,int height) {
    public static LightingResolution forViewport(int viewportWidth,int viewportHeight,int pixelBudget) {
        if(viewportWidth<=0||viewportHeight<=0||pixelBudget<=0)throw new IllegalArgumentException("Positive viewport and work budget required");
        double rawWidth=Math.ceil(viewportWidth/4d),rawHeight=Math.ceil(viewportHeight/4d);
        // A 1920×1080 viewport gives 480×270. With a budget of 240 the scale is 0.5, giving
        // 240×135. Neither side goes below 1.
        double scale=Math.min(1,pixelBudget/Math.max(rawWidth,rawHeight));
        return new LightingResolution(Math.max(1,(int)Math.floor(rawWidth*scale)),Math.max(1,(int)Math.floor(rawHeight*scale)));
    }
}
