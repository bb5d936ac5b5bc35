precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float strength;

void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    float edge = smoothstep(0.3, 0.75, distance(vTextureCoord, vec2(0.5)));
    gl_FragColor = vec4(color.rgb * (1.0 - strength * edge), color.a);
}
