precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float strength;

void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    // Screen the colour with itself: dark and middle tones rise most, white stays white.
    vec3 bright = 1.0 - (1.0 - color.rgb) * (1.0 - color.rgb);
    gl_FragColor = vec4(mix(color.rgb, bright, strength), color.a);
}
