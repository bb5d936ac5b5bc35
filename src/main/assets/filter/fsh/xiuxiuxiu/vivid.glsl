precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
// 64 x 8 look-up table: 8 tiles of 8 x 8 side by side; blue picks the tile, red the column and
// green the row in it. Blue is blended between the two nearest tiles.
uniform sampler2D lookup;

void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    float blue = color.b * 7.0;
    float tile0 = floor(blue);
    float tile1 = min(tile0 + 1.0, 7.0);
    vec2 inTile = vec2((color.r * 7.0 + 0.5) / 64.0, (color.g * 7.0 + 0.5) / 8.0);
    vec3 color0 = texture2D(lookup, vec2(tile0 / 8.0, 0.0) + inTile).rgb;
    vec3 color1 = texture2D(lookup, vec2(tile1 / 8.0, 0.0) + inTile).rgb;
    gl_FragColor = vec4(mix(color0, color1, blue - tile0), color.a);
}
