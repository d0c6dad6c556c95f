// Draws a texture as it is: the background and the finished sketch on screen.
precision mediump float;
uniform sampler2D u_texture;
varying vec2 v_texCoords;

void main() {
    gl_FragColor = vec4(texture2D(u_texture, v_texCoords).rgb, 1.0);
}
