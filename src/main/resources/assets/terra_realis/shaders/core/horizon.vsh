#version 330

// Distant terrain: camera-relative positions, colour already shaded and misted on the CPU.
layout(std140) uniform Projection { mat4 ProjMat; };
layout(std140) uniform DynamicTransforms { mat4 ModelViewMat; vec4 ColorModulator; vec3 ModelOffset; mat4 TextureMat; };

in vec3 Position;
in vec4 Color;

out vec4 vertexColor;
out vec3 viewPos;

void main() {
    viewPos = Position;
    vertexColor = Color * ColorModulator;
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
}
