#version 330

// The frame with its indirect light and clouds: near surfaces (within the volume) take the traced
// light and occlusion, faded out by distance from the depth buffer or the horizon's range; then the
// cloud layer is laid over by its transmittance.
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
uniform sampler2D MainSampler;
uniform sampler2D DepthSampler;
uniform sampler2D IndirectSampler;
uniform sampler2D AtmosphereSampler;
uniform sampler2D HorizonRangeSampler;

out vec4 fragColor;

vec3 position(vec2 uv, float depth) {
    vec4 p = InverseViewProjection * vec4(uv * 2.0 - 1.0, CameraOffset.w > 0.5 ? depth : depth * 2.0 - 1.0, 1.0);
    return p.xyz / p.w;
}

void main() {
    vec2 uv = gl_FragCoord.xy / Screen.xy;
    vec3 color = texture(MainSampler, uv).rgb;
    float depth = texture(DepthSampler, uv).r;
    float range = texture(HorizonRangeSampler, uv).r;
    float distance = depth > 0.0 ? length(position(uv, depth)) : range > 0.0 ? range : 1e5;
    vec4 indirect = texture(IndirectSampler, uv);
    float near = 1.0 - smoothstep(16.0, 24.0, distance);
    color = mix(color, color * (indirect.a + indirect.rgb), near);
    vec4 clouds = texture(AtmosphereSampler, uv);
    if (SkyColor.w > 0.5) color = color * clouds.a + clouds.rgb;
    fragColor = vec4(clamp(color, 0.0, 1.0), 1.0);
}
