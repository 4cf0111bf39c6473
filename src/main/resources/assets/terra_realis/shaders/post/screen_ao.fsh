#version 330

// Screen-space ambient occlusion: around each pixel, Samples points on a spiral are read from the
// depth buffer; those clearly nearer the camera (reverse depth: larger) but not far in front darken it.
layout(std140) uniform AoConfig { int Samples; };
uniform sampler2D MainSampler;
uniform sampler2D DepthSampler;

out vec4 fragColor;

void main() {
    vec2 size = vec2(textureSize(MainSampler, 0));
    vec2 uv = gl_FragCoord.xy / size;
    vec4 color = texture(MainSampler, uv);
    float depth = texture(DepthSampler, uv).r;
    float occluded = 0.0;
    if (depth > 0.0) {
        for (int i = 0; i < Samples; i++) {
            float a = float(i) * 2.39996, r = 2.0 + 14.0 * float(i) / float(Samples);
            float ratio = texture(DepthSampler, uv + vec2(cos(a), sin(a)) * r / size).r / depth;
            if (ratio > 1.02 && ratio < 1.5) occluded += 1.0;
        }
    }
    fragColor = vec4(color.rgb * (1.0 - 0.5 * occluded / float(max(Samples, 1))), color.a);
}
