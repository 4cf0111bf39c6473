/*
 * capture stores copies of the rendered projection, its inverse and the inverse of projection ×
 * view rotation, tagged with the camera position. The inverse getters use these only when the
 * camera position matches exactly, and otherwise invert the camera's own projection.
 * nominalDifference and reconstructionError report the largest element gap between two matrices.
 */
package com.cytelor.terrarealis.client;

import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

/** Caches the last rendered world projection and its inverses, matched to the camera position. */
public final class WorldRenderProjection {
    private static volatile Sample sample;

    private record Sample(Matrix4f projection, Matrix4f inverseProjection,
                          Matrix4f inverseViewProjection, double x, double y, double z,
                          double nominalDifference) {}

    public static void capture(Matrix4f rendered, CameraRenderState camera) {
        sample = new Sample(new Matrix4f(rendered), new Matrix4f(rendered).invert(),
                new Matrix4f(rendered).mul(camera.viewRotationMatrix).invert(),
                camera.pos.x, camera.pos.y, camera.pos.z,
                difference(rendered, camera.projectionMatrix));
    }

    public static Matrix4f inverseProjection(CameraRenderState camera) {
        Sample s = matching(camera);
        // Both branches return a fresh matrix, so callers may modify it.
        return s == null ? new Matrix4f(camera.projectionMatrix).invert() : new Matrix4f(s.inverseProjection);
    }

    public static Matrix4f inverseViewProjection(CameraRenderState camera) {
        Sample s = matching(camera);
        return s == null ? new Matrix4f(camera.projectionMatrix)
                .mul(camera.viewRotationMatrix).invert() : new Matrix4f(s.inverseViewProjection);
    }

    private static Sample matching(CameraRenderState camera) {
        Sample s = sample;
        // Exact double comparison, so any camera movement since the capture falls back to the
        // camera's matrices.
        return s != null && s.x == camera.pos.x && s.y == camera.pos.y && s.z == camera.pos.z ? s : null;
    }

    public static double nominalDifference() {
        Sample s = sample;
        return s == null ? 0 : s.nominalDifference;
    }

    public static double reconstructionError(Matrix4fc inverse) {
        Sample s = sample;
        // NaN signals that nothing has been captured.
        return s == null ? Double.NaN : difference(s.inverseViewProjection, inverse);
    }

    private static double difference(Matrix4fc a, Matrix4fc b) {
        double error = 0;
        // Largest absolute element difference; identical matrices give 0.
        for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++)
            error = Math.max(error, Math.abs(a.get(x, y) - b.get(x, y)));
        return error;
    }

    public static void reset() { sample = null; }
    private WorldRenderProjection() {}
}
