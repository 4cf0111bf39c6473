#version 330

// The surface over a copy of the scene: refraction through the body's depth, Fresnel reflection of the
// probe or the sky, then fog. Lava (alpha 1) is opaque and reflects nothing.
layout(std140) uniform Fog {
    vec4 FogColor;
    float FogEnvironmentalStart, FogEnvironmentalEnd, FogRenderDistanceStart, FogRenderDistanceEnd, FogSkyEnd, FogCloudEnd;
};
layout(std140) uniform WaterOptics {
    mat4 InverseProjection;
    mat4 ViewRotation;
    vec4 Screen;       // width, height, time, depth runs 0..1
    vec4 SunDirection; // x, z of the sun's azimuth, 0, sun power
    vec4 SkyColor;     // rgb, camera under water
    vec4 HorizonColor; // rgb, rain
    vec4 ProbeOrigin;  // probe origin from the camera, 1 when the probe is there
};
uniform sampler2D SceneColorSampler;
uniform sampler2D SceneDepthSampler;
uniform sampler2D WaterReflectionSampler;

in vec4 vertexColor;
in vec3 viewPos;
in vec3 normal;
in float depthHint;

out vec4 fragColor;

// The probe is a strip of six 12 x 12 faces in the order +X, -X, +Y, -Y, +Z, -Z.
vec4 probe(vec3 d) {
    vec3 a = abs(d);
    int face; vec2 uv;
    if (a.x >= a.y && a.x >= a.z) { face = d.x > 0.0 ? 0 : 1; uv = vec2(d.x > 0.0 ? -d.z : d.z, d.y) / a.x; }
    else if (a.y >= a.z) { face = d.y > 0.0 ? 2 : 3; uv = vec2(d.x, d.y > 0.0 ? -d.z : d.z) / a.y; }
    else { face = d.z > 0.0 ? 4 : 5; uv = vec2(d.z > 0.0 ? d.x : -d.x, d.y) / a.z; }
    return texture(WaterReflectionSampler, vec2((float(face) + uv.x * 0.5 + 0.5) / 6.0, uv.y * 0.5 + 0.5));
}

float ramp(float start, float end, float x) { return clamp((x - start) / max(end - start, 1e-4), 0.0, 1.0); }

void main() {
    vec2 uv = gl_FragCoord.xy / Screen.xy;
    float distance = length(viewPos);
    vec3 color = vertexColor.rgb;
    if (vertexColor.a < 1.0) {
        vec3 n = normalize(normal);
        float depth = texture(SceneDepthSampler, uv).r;
        vec4 scene = InverseProjection * vec4(uv * 2.0 - 1.0, Screen.w > 0.5 ? depth : depth * 2.0 - 1.0, 1.0);
        float behind = abs(scene.w) < 1e-6 ? 1e4 : length(scene.xyz / scene.w);
        float body = depthHint >= 0.0 ? depthHint : depthHint < -2.0 ? -2.0 - depthHint : max(behind - distance, 0.0);
        float cover = mix(vertexColor.a, 1.0, 1.0 - exp(-0.15 * body));
        vec3 below = texture(SceneColorSampler, uv + n.xz * 0.01).rgb;
        // A wet overlay (hint 0) keeps its own opacity; water grows opaque with the depth below it.
        color = mix(below, vertexColor.rgb, depthHint == 0.0 ? vertexColor.a : cover);
        vec3 view = viewPos / max(distance, 1e-4);
        if (dot(n, view) > 0.0) n = -n;
        vec3 r = reflect(view, n);
        vec3 sky = mix(HorizonColor.rgb, SkyColor.rgb, clamp(r.y, 0.0, 1.0));
        vec4 hit = ProbeOrigin.w > 0.5 ? probe(r) : vec4(0.0);
        vec3 reflected = hit.a > 0.0 ? hit.rgb : sky;
        float fresnel = SkyColor.w > 0.5 ? 0.0 : 0.02 + 0.98 * pow(1.0 - max(dot(-view, n), 0.0), 5.0);
        color = mix(color, reflected, fresnel * (1.0 - 0.5 * HorizonColor.w));
    }
    float fog = max(ramp(FogEnvironmentalStart, FogEnvironmentalEnd, distance), ramp(FogRenderDistanceStart, FogRenderDistanceEnd, distance));
    fragColor = vec4(mix(color, FogColor.rgb, fog * FogColor.a), 1.0);
}
