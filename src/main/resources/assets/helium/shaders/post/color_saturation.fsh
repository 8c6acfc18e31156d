#version 330

// Colour grading pass: brightness, contrast, saturation, vibrance, hue shift, the six colour
// family remaps and the tint. The block matches the uniform list HeliumColorSaturationEffect
// builds: six floats, then seven vec4 colours (RGBA in 0..1).
uniform sampler2D InSampler;

layout(std140) uniform HeliumColorFxConfig {
    float Saturation;
    float Vibrance;
    float Contrast;
    float Brightness;
    float HueShift;
    float RemapStrength;
    vec4 Tint;
    vec4 RedTarget;
    vec4 YellowTarget;
    vec4 GreenTarget;
    vec4 CyanTarget;
    vec4 BlueTarget;
    vec4 MagentaTarget;
};

in vec2 texCoord;

out vec4 fragColor;

vec3 rgb2hsv(vec3 c) {
    vec4 k = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);
    vec4 p = mix(vec4(c.bg, k.wz), vec4(c.gb, k.xy), step(c.b, c.g));
    vec4 q = mix(vec4(p.xyw, c.r), vec4(c.r, p.yzx), step(p.x, c.r));
    float d = q.x - min(q.w, q.y);
    return vec3(abs(q.z + (q.w - q.y) / (6.0 * d + 1.0e-10)), d / (q.x + 1.0e-10), q.x);
}

vec3 hsv2rgb(vec3 c) {
    vec3 p = abs(fract(c.xxx + vec3(1.0, 2.0 / 3.0, 1.0 / 3.0)) * 6.0 - 3.0);
    return c.z * mix(vec3(1.0), clamp(p - 1.0, 0.0, 1.0), c.y);
}

// Weight of the family centred on hue `center` (0..1): 1 at its centre, 0 one family away.
float familyWeight(float hue, float center) {
    float d = abs(fract(hue - center + 0.5) - 0.5);
    return max(0.0, 1.0 - d * 6.0);
}

void main() {
    vec4 base = texture(InSampler, texCoord);
    vec3 color = base.rgb + Brightness;
    color = (color - 0.5) * Contrast + 0.5;
    float luma = dot(color, vec3(0.2126, 0.7152, 0.0722));
    color = mix(vec3(luma), color, Saturation);
    color = clamp(color, 0.0, 1.0);

    vec3 hsv = rgb2hsv(color);
    // Vibrance raises (or lowers) saturation most where colours are still dull.
    hsv.y = clamp(hsv.y * (1.0 + Vibrance * (1.0 - hsv.y)), 0.0, 1.0);
    hsv.x = fract(hsv.x + HueShift / 360.0);

    // Each family target moves its colours by the target's hue offset from the family centre and
    // scales their saturation and value by the target's; the target alpha and RemapStrength say
    // how much. A target equal to its family's pure colour changes nothing.
    vec4 targets[6] = vec4[6](RedTarget, YellowTarget, GreenTarget, CyanTarget, BlueTarget, MagentaTarget);
    float hueOffset = 0.0;
    vec2 scale = vec2(0.0);
    float weightSum = 0.0;
    for (int i = 0; i < 6; i++) {
        float center = float(i) / 6.0;
        float weight = familyWeight(hsv.x, center) * targets[i].a * RemapStrength;
        vec3 target = rgb2hsv(targets[i].rgb);
        hueOffset += weight * (fract(target.x - center + 0.5) - 0.5);
        scale += weight * target.yz;
        weightSum += weight;
    }
    hsv.x = fract(hsv.x + hueOffset);
    hsv.yz *= mix(vec2(1.0), scale / max(weightSum, 1.0e-5), min(weightSum, 1.0));
    color = hsv2rgb(clamp(hsv, vec3(0.0, 0.0, 0.0), vec3(1.0, 1.0, 1.0)));

    color = mix(color, color * Tint.rgb, Tint.a);
    fragColor = vec4(clamp(color, 0.0, 1.0), base.a);
}
