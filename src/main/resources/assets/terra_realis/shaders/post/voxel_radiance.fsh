#version 330

// Diffuse radiance cache: for each cell of the 48^3 volume and each of its six faces (one volume
// height per face: +X, -X, +Y, -Y, +Z, -Z), the light the face gives off: its emission, plus its
// albedo times the sky, the sun under the clouds and the nearby lights that reach it.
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
uniform sampler2D MaterialSampler;
uniform sampler2D MinimumSampler;
uniform sampler2D MaximumSampler;
uniform sampler2D CloudNoiseSampler;

out vec4 fragColor;

const vec3 FACES[6] = vec3[](vec3(1, 0, 0), vec3(-1, 0, 0), vec3(0, 1, 0), vec3(0, -1, 0), vec3(0, 0, 1), vec3(0, 0, -1));

ivec2 texel(ivec3 c) { int i = (c.y * 48 + c.z) * 48 + c.x; return ivec2(i % 512, i / 512); }
bool inside(ivec3 c) { return all(greaterThanEqual(c, ivec3(0))) && all(lessThan(c, ivec3(48))); }

void main() {
    ivec2 p = ivec2(gl_FragCoord.xy);
    int face = p.y / 216, i = (p.y % 216) * 512 + p.x;
    ivec3 c = ivec3(i % 48, i / 2304, (i / 48) % 48);
    vec3 n = FACES[face];
    vec4 material = texelFetch(MaterialSampler, texel(c), 0);
    if (material.a == 0.0) { fragColor = vec4(0.0); return; }
    vec3 albedo = pow(material.rgb, vec3(2.2));
    float emission = texelFetch(MinimumSampler, texel(c), 0).a;
    ivec3 front = c + ivec3(n);
    float sky = inside(front) ? texelFetch(MaximumSampler, texel(front), 0).a : texelFetch(MaximumSampler, texel(c), 0).a;
    // Cloud shade over the cell's column, from the periodic noise (first 64^3 tile, first slice).
    vec2 column = mod(VolumeOrigin.xz + vec2(c.xz) + Drift.xy, 1024.0) / 16.0;
    float cloud = texture(CloudNoiseSampler, (column + 1.0) / vec2(528.0, 600.0)).r;
    float shade = 1.0 - 0.6 * CloudLayer.w * Weather.w * CloudLayer.z * cloud;
    vec3 sun = vec3(-sin(Trace.w), cos(Trace.w), 0.0);
    vec3 light = SkyColor.rgb * sky * (0.5 + 0.5 * n.y) + Sun.rgb * Sun.a * max(dot(n, sun), 0.0) * sky * shade;
    vec3 at = vec3(c) + 0.5 + 0.5 * n;
    for (int k = 0; k < int(Volume.z); k++) {
        vec3 d = LightPositions[k].xyz - at;
        light += LightColors[k].rgb * LightPositions[k].w * max(dot(n, normalize(d)), 0.0) / (1.0 + dot(d, d) * 0.25);
    }
    fragColor = vec4(albedo * (light + emission), 1.0);
}
