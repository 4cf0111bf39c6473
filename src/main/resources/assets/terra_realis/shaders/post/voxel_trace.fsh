#version 330

// Indirect light at quarter resolution: from the surface each pixel shows, rays over the hemisphere
// walk the volume; a ray that meets an opaque cell takes that face's cached radiance, one that
// leaves it the sky. Alpha is the share of rays that got out (geometric occlusion).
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
uniform sampler2D MaterialSampler;
uniform sampler2D MinimumSampler;
uniform sampler2D MaximumSampler;
uniform sampler2D RadianceSampler;

out vec4 fragColor;

ivec2 texel(ivec3 c) { int i = (c.y * 48 + c.z) * 48 + c.x; return ivec2(i % 512, i / 512); }
bool inside(ivec3 c) { return all(greaterThanEqual(c, ivec3(0))) && all(lessThan(c, ivec3(48))); }

vec3 position(vec2 uv, float depth) {
    vec4 p = InverseViewProjection * vec4(uv * 2.0 - 1.0, CameraOffset.w > 0.5 ? depth : depth * 2.0 - 1.0, 1.0);
    return p.xyz / p.w;
}

float hash(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }

// The face (+X, -X, +Y, -Y, +Z, -Z) a ray along d enters a cell through.
int face(vec3 d) {
    vec3 a = abs(d);
    if (a.x >= a.y && a.x >= a.z) return d.x > 0.0 ? 1 : 0;
    if (a.y >= a.z) return d.y > 0.0 ? 3 : 2;
    return d.z > 0.0 ? 5 : 4;
}

void main() {
    vec2 uv = gl_FragCoord.xy / Screen.zw;
    float depth = texture(DepthSampler, uv).r;
    // Reverse depth: the sky is at 0. Without GI there is nothing to trace.
    if (depth <= 0.0 || Trace.y <= 0.0) { fragColor = vec4(0.0, 0.0, 0.0, 1.0); return; }
    vec3 p = position(uv, depth);
    vec3 n = normalize(cross(dFdx(p), dFdy(p)));
    if (dot(n, p) > 0.0) n = -n;
    vec3 start = CameraOffset.xyz + p + n * 0.05;
    if (!inside(ivec3(floor(start)))) { fragColor = vec4(0.0, 0.0, 0.0, 1.0); return; }
    vec3 t = normalize(abs(n.y) < 0.9 ? cross(n, vec3(0, 1, 0)) : cross(n, vec3(1, 0, 0))), b = cross(n, t);
    int samples = int(Trace.x);
    vec3 light = vec3(0.0);
    float open = 0.0;
    for (int k = 0; k < samples; k++) {
        // Cosine-weighted direction.
        float u = hash(gl_FragCoord.xy + float(k)), v = hash(gl_FragCoord.yx * 1.37 + float(k) * 7.1);
        float r = sqrt(u), a = 6.2831853 * v;
        vec3 d = normalize(t * r * cos(a) + b * r * sin(a) + n * sqrt(1.0 - u));
        bool hit = false;
        for (float s = 0.5; s <= Trace.z && !hit; s += 0.5) {
            vec3 q = start + d * s;
            ivec3 c = ivec3(floor(q));
            if (!inside(c)) break;
            // An opaque cell stops the ray where the point lies within its shape's box.
            vec3 f = fract(q);
            if (texelFetch(MaterialSampler, texel(c), 0).a > 0.9 && all(greaterThanEqual(f, texelFetch(MinimumSampler, texel(c), 0).rgb))
                    && all(lessThanEqual(f, texelFetch(MaximumSampler, texel(c), 0).rgb))) {
                ivec2 at = texel(c) + ivec2(0, 216 * face(d));
                light += texelFetch(RadianceSampler, at, 0).rgb;
                hit = true;
            }
        }
        if (!hit) { light += SkyColor.rgb * max(d.y, 0.0); open += 1.0; }
    }
    fragColor = vec4(light / float(samples) * Trace.y, open / float(samples));
}
