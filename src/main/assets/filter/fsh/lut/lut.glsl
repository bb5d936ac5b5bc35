precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
// 512 x 512 look-up table: 8 x 8 tiles of 64 x 64; blue picks the tile, red the column and
// green the row in it. Blue is blended between the two nearest tiles.
uniform sampler2D lookup;

void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    float blue = color.b * 63.0;
    vec2 tile0;
    tile0.y = floor(floor(blue) / 8.0);
    tile0.x = floor(blue) - tile0.y * 8.0;
    vec2 tile1;
    tile1.y = floor(ceil(blue) / 8.0);
    tile1.x = ceil(blue) - tile1.y * 8.0;
    vec2 inTile = (color.rg * 63.0 + 0.5) / 512.0;
    vec3 color0 = texture2D(lookup, tile0 * 0.125 + inTile).rgb;
    vec3 color1 = texture2D(lookup, tile1 * 0.125 + inTile).rgb;
    gl_FragColor = vec4(mix(color0, color1, fract(blue)), color.a);
}
