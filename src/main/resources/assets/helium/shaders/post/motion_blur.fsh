#version 330

// Motion blur pass over the current frame. The block matches the eight floats
// HeliumMotionBlurEffect packs: amount, direction X/Y, mode, aspect ratio, turn and travel
// amounts, and one padding float.
// Modes: 0 camera (along the turn direction), 1 cinematic (longer, smoother trail),
// 2 radial (around the screen centre), 3 zoom (toward the screen centre), 4 soft (short trail).
uniform sampler2D InSampler;

layout(std140) uniform HeliumMotionBlurConfig {
    float BlurAmount;
    float DirectionX;
    float DirectionY;
    float Mode;
    float AspectRatio;
    float TurnAmount;
    float TravelAmount;
    float Padding;
};

in vec2 texCoord;

out vec4 fragColor;

const int SAMPLES = 12;

void main() {
    vec4 base = texture(InSampler, texCoord);
    if (BlurAmount <= 0.0001) {
        fragColor = base;
        return;
    }

    int mode = int(Mode + 0.5);
    vec2 fromCenter = texCoord - 0.5;
    // Step over the whole trail in UV space; Y is scaled by the aspect ratio so a trail has the
    // same length in pixels either way.
    // A fast turn stretches the trail up to half again.
    vec2 trail = vec2(DirectionX, DirectionY * AspectRatio) * 0.04 * (1.0 + 0.5 * TurnAmount);
    if (mode == 1) {
        trail *= 1.6;
    } else if (mode == 2) {
        trail = vec2(-fromCenter.y * AspectRatio, fromCenter.x / AspectRatio) * 0.12;
    } else if (mode == 3) {
        trail = -fromCenter * 0.12;
    } else if (mode == 4) {
        trail *= 0.6;
    }
    // Moving forward adds a little zoom to the camera-style modes.
    if (mode <= 1 || mode == 4) {
        trail -= fromCenter * TravelAmount * 0.03;
    }
    trail *= BlurAmount;

    vec3 sum = vec3(0.0);
    float total = 0.0;
    for (int i = 0; i < SAMPLES; i++) {
        float t = float(i) / float(SAMPLES - 1) - 0.5;
        // Cinematic and soft weigh the samples toward the centre of the trail.
        float weight = (mode == 1 || mode == 4) ? 1.0 - abs(t) : 1.0;
        sum += texture(InSampler, clamp(texCoord + trail * t, 0.0, 1.0)).rgb * weight;
        total += weight;
    }
    fragColor = vec4(sum / total, base.a);
}
