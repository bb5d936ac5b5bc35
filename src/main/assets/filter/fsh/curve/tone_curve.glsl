precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;

void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    // S-shaped curve: shadows go down, highlights up, black and white stay.
    vec3 curved = color.rgb * color.rgb * (3.0 - 2.0 * color.rgb);
    gl_FragColor = vec4(curved, color.a);
}
