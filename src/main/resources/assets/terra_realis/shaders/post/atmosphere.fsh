#version 330

// The cloud layer by single scattering: along each view ray, up to the terrain (the scene depth or
// the horizon's distance), the slab from the cloud bottom up by its thickness is marched; the noise
// and the coverage give the density, the sun and the sky light it. RGB is the light scattered
// toward the camera, alpha what is left of the light behind.
// The 82 rows VoxelGiRenderer writes.
layout(std140) uniform VoxelGiConfig {
    mat4 InverseViewProjection;
    vec4 CameraOffset;    // camera from the volume origin (cells), depth runs 0..1
    vec4 Volume;          // side 48, atlas width 512, lights, daylight
    vec4 Screen;          // target width, height, trace width, height
    vec4 Trace;           // samples, GI strength, ray range (cells), sun angle
    vec4 VolumeOrigin;    // origin modulo 4096
    vec4 LightPositions[32]; // volume-local centre, power
    vec4 LightColors[32];
    vec4 SkyCamera;       // wrapped camera position, time (s)
    vec4 CloudLayer;      // bottom, thickness, coverage, clouds on
    vec4 Sun;             // rgb, power
    vec4 SkyColor;        // linear rgb, atmosphere on
    vec4 AtmosphereSize;  // width, height, rain
    vec4 Weather;         // humidity, instability, evolution, noise ready
    vec4 CloudKinds;      // stratus, cumulus, cirrus, convection
    vec4 Drift;           // cloud drift x, z
    ivec4 Salt;
};
uniform sampler2D DepthSampler;
uniform sampler2D HorizonRangeSampler;
uniform sampler2D CloudNoiseSampler;

out vec4 fragColor;

vec3 position(vec2 uv, float depth) {
    vec4 p = InverseViewProjection * vec4(uv * 2.0 - 1.0, CameraOffset.w > 0.5 ? depth : depth * 2.0 - 1.0, 1.0);
    return p.xyz / p.w;
}

// The first 64^3 tile of the atlas: eight columns of 66-texel slices with a wrapped border.
float noise(vec3 p) {
    int slice = int(mod(p.y / 8.0, 64.0));
    vec2 corner = vec2(slice % 8, slice / 8) * 66.0 + 1.0;
    return texture(CloudNoiseSampler, (corner + mod(p.xz / 16.0, 64.0)) / vec2(528.0, 600.0)).r;
}

void main() {
    if (SkyColor.w < 0.5 || CloudLayer.w < 0.5 || Weather.w < 0.5) { fragColor = vec4(0.0, 0.0, 0.0, 1.0); return; }
    vec2 uv = gl_FragCoord.xy / AtmosphereSize.xy;
    float depth = texture(DepthSampler, uv).r;
    float range = texture(HorizonRangeSampler, uv).r;
    vec3 dir = normalize(position(uv, 0.5));
    float far = depth > 0.0 ? length(position(uv, depth)) : 1e5;
    if (range > 0.0) far = min(far, range);
    float bottom = CloudLayer.x, top = CloudLayer.x + CloudLayer.y;
    if (abs(dir.y) < 1e-4) { fragColor = vec4(0.0, 0.0, 0.0, 1.0); return; }
    float t0 = max((bottom - SkyCamera.y) / dir.y, 0.0), t1 = max((top - SkyCamera.y) / dir.y, 0.0);
    float near = min(t0, t1), end = min(max(t0, t1), min(far, 4096.0));
    if (SkyCamera.y > bottom && SkyCamera.y < top) near = 0.0;
    vec3 sun = vec3(-sin(Trace.w), cos(Trace.w), 0.0);
    vec3 light = Sun.rgb * Sun.a * (0.6 + 0.4 * max(dot(dir, sun), 0.0)) + SkyColor.rgb;
    float ds = (end - near) / 16.0, transmittance = 1.0;
    vec3 scattered = vec3(0.0);
    for (int i = 0; i < 16 && ds > 0.0; i++) {
        vec3 p = SkyCamera.xyz + dir * (near + (float(i) + 0.5) * ds) + vec3(Drift.x, 0.0, Drift.y);
        float density = max(noise(p) - (1.0 - CloudLayer.z), 0.0) * 0.04 * (1.0 + AtmosphereSize.z);
        float through = exp(-density * ds);
        scattered += transmittance * (1.0 - through) * light;
        transmittance *= through;
    }
    fragColor = vec4(scattered, transmittance);
}
