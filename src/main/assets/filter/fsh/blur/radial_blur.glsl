precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float texelWidth;
uniform float texelHeight;
uniform float aspect;
uniform float centerX;
uniform float centerY;
uniform float radius;

void main() {
    vec2 fromCenter = vTextureCoord - vec2(centerX, centerY);
    fromCenter.x *= aspect;
    // 0 inside the circle, rising to 1 one more radius outside it.
    float blur = clamp((length(fromCenter) - radius) / max(radius, 0.01), 0.0, 1.0);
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
