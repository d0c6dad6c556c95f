// Colour pencil: the photo (baseTexture) screen-blended with the sketch (blurTexture), so the
// dark pencil lines take the photo's colours and the white paper stays white.
precision mediump float;
uniform sampler2D baseTexture;
uniform sampler2D blurTexture;
varying vec2 v_texCoords;

void main() {
    vec3 base = texture2D(baseTexture, v_texCoords).rgb;
    vec3 blend = texture2D(blurTexture, v_texCoords).rgb;
    gl_FragColor = vec4(1.0 - (1.0 - base) * (1.0 - blend), 1.0);
}
