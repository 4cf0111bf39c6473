#version 330

// Liquid surfaces and wet overlays. Positions are camera-relative; TextureMat moves a cached section to its place.
// U is the depth hint (-1 flat, >= 0 loft width, < -2 body). V is the speed (>= 0), or on cached native water the packed
// light -16 - block - sky / 16: the sky part is weighted by the daylight in ColorModulator.w and the brighter part, /15 and
// at least 0.08 like the continuous surfaces' light, scales the colour.
layout(std140) uniform Projection { mat4 ProjMat; };
layout(std140) uniform DynamicTransforms { mat4 ModelViewMat; vec4 ColorModulator; vec3 ModelOffset; mat4 TextureMat; };

in vec3 Position;
in vec2 UV0;
in vec4 Color;
in vec3 Normal;

out vec4 vertexColor;
out vec3 viewPos;
out vec3 normal;
out float depthHint;

void main() {
    viewPos = (TextureMat * vec4(Position, 1.0)).xyz;
    vertexColor = Color;
    if (UV0.y <= -16.0) {
        float light = -16.0 - UV0.y, block = floor(light);
        vertexColor.rgb *= max(max(block, (light - block) * 16.0 * ColorModulator.w) / 15.0, 0.08);
    }
    normal = Normal;
    depthHint = UV0.x;
    gl_Position = ProjMat * ModelViewMat * vec4(viewPos, 1.0);
}
