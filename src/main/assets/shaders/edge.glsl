// Pencil sketch: a Sobel filter on the luminance draws dark edges on white paper.
precision mediump float;
uniform sampler2D u_texture;
uniform float imageWidthFactor;
uniform float imageHeightFactor;
varying vec2 v_texCoords;

float luminance(float dx, float dy) {
    vec2 texel = vec2(dx / imageWidthFactor, dy / imageHeightFactor);
    return dot(texture2D(u_texture, v_texCoords + texel).rgb, vec3(0.299, 0.587, 0.114));
}

void main() {
    float topLeft = luminance(-1.0, 1.0);
    float top = luminance(0.0, 1.0);
    float topRight = luminance(1.0, 1.0);
    float left = luminance(-1.0, 0.0);
    float right = luminance(1.0, 0.0);
    float bottomLeft = luminance(-1.0, -1.0);
    float bottom = luminance(0.0, -1.0);
    float bottomRight = luminance(1.0, -1.0);
    float gx = topRight + 2.0 * right + bottomRight - topLeft - 2.0 * left - bottomLeft;
    float gy = topLeft + 2.0 * top + topRight - bottomLeft - 2.0 * bottom - bottomRight;
    float pencil = 1.0 - clamp(length(vec2(gx, gy)), 0.0, 1.0);
    gl_FragColor = vec4(vec3(pencil), 1.0);
}
