#version 330

// Target 0: the terrain colour. Target 1 (R32F): the distance to the horizon in metres, read by the atmosphere.
in vec4 vertexColor;
in vec3 viewPos;

layout(location = 0) out vec4 fragColor;
layout(location = 1) out float horizonDistance;

void main() {
    fragColor = vertexColor;
    horizonDistance = length(viewPos);
}
