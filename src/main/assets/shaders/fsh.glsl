// The sketch (u_texture) drawn on the paper overlay (u_overlay): multiplying keeps the pencil
// lines and tints the white paper.
precision mediump float;
uniform sampler2D u_texture;
uniform sampler2D u_overlay;
varying vec2 v_texCoords;

void main() {
    vec3 sketch = texture2D(u_texture, v_texCoords).rgb;
    vec3 paper = texture2D(u_overlay, v_texCoords).rgb;
    gl_FragColor = vec4(sketch * paper, 1.0);
}
