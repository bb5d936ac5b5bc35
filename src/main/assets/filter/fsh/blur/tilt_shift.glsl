precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float texelWidth;
uniform float texelHeight;
uniform float centerY;
uniform float radius;

void main() {
    // 0 inside the band, rising to 1 one more radius away from it.
    float blur = clamp((abs(vTextureCoord.y - centerY) - radius) / max(radius, 0.01), 0.0, 1.0);
    vec2 offset = vec2(texelWidth, texelHeight) * 6.0 * blur;
    vec4 sum = texture2D(sTexture, vTextureCoord) * 4.0;
    sum += texture2D(sTexture, vTextureCoord + vec2(offset.x, 0.0)) * 2.0;
    sum += texture2D(sTexture, vTextureCoord - vec2(offset.x, 0.0)) * 2.0;
    sum += texture2D(sTexture, vTextureCoord + vec2(0.0, offset.y)) * 2.0;
    sum += texture2D(sTexture, vTextureCoord - vec2(0.0, offset.y)) * 2.0;
    sum += texture2D(sTexture, vTextureCoord + offset);
    sum += texture2D(sTexture, vTextureCoord - offset);
    sum += texture2D(sTexture, vTextureCoord + vec2(offset.x, -offset.y));
    sum += texture2D(sTexture, vTextureCoord + vec2(-offset.x, offset.y));
    gl_FragColor = sum / 16.0;
}
