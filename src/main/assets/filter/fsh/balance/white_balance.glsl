precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
// -1 (cool) to 1 (warm), 0 leaves the colours.
uniform float temperature;

void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    vec3 balanced = color.rgb + vec3(0.15, 0.05, -0.15) * temperature;
    gl_FragColor = vec4(clamp(balanced, 0.0, 1.0), color.a);
}
