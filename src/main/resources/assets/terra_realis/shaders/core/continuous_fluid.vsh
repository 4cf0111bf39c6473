#version 330

// Liquid surfaces and wet overlays. Positions are camera-relative; TextureMat moves a cached section to its place.
// U is the depth hint (-1 flat, >= 0 loft width, < -2 body), V the speed or the packed light.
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
    normal = Normal;
    depthHint = UV0.x;
    gl_Position = ProjMat * ModelViewMat * vec4(viewPos, 1.0);
}
