// Stand-in for Minecraft's UniformValue: only what the mod calls. One member of a post pass's
// uniform block, written in std140 layout.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;

import org.joml.Vector4f;

public interface UniformValue {
    void writeTo(Std140Builder builder);

    void addSize(Std140SizeCalculator calculator);

    record FloatUniform(float value) implements UniformValue {
        @Override
        public void writeTo(Std140Builder builder) {
            builder.putFloat(value);
        }

        @Override
        public void addSize(Std140SizeCalculator calculator) {
            calculator.putFloat();
        }
    }

    record Vec4Uniform(Vector4f value) implements UniformValue {
        @Override
        public void writeTo(Std140Builder builder) {
            builder.putVec4(value);
        }

        @Override
        public void addSize(Std140SizeCalculator calculator) {
            calculator.putVec4();
        }
    }
}
