// Vertex shader of every program: positions in screen pixels, turned into clip space by the
// orthographic camera's combined matrix.
attribute vec4 a_position;
attribute vec2 a_texCoords;
uniform mat4 combined;
varying vec2 v_texCoords;

void main() {
    v_texCoords = a_texCoords;
    gl_Position = combined * a_position;
}
