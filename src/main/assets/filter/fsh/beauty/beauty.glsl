precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float texelWidth;
uniform float texelHeight;
uniform float smoothing;

// Neighbours of like colour weigh more, so edges stay sharp while skin is smoothed.
vec3 addSample(vec3 center, vec2 offset, inout float total) {
    vec3 color = texture2D(sTexture, vTextureCoord + offset * vec2(texelWidth, texelHeight)).rgb;
    float weight = 1.0 - clamp(distance(color, center) * 4.0, 0.0, 1.0);
    total += weight;
    return color * weight;
}

void main() {
    vec4 center = texture2D(sTexture, vTextureCoord);
    float total = 1.0;
    vec3 sum = center.rgb;
    sum += addSample(center.rgb, vec2(-4.0, 0.0), total);
    sum += addSample(center.rgb, vec2(4.0, 0.0), total);
    sum += addSample(center.rgb, vec2(0.0, -4.0), total);
    sum += addSample(center.rgb, vec2(0.0, 4.0), total);
    sum += addSample(center.rgb, vec2(-3.0, -3.0), total);
    sum += addSample(center.rgb, vec2(3.0, 3.0), total);
    sum += addSample(center.rgb, vec2(-3.0, 3.0), total);
    sum += addSample(center.rgb, vec2(3.0, -3.0), total);
    gl_FragColor = vec4(mix(center.rgb, sum / total, smoothing), center.a);
}
