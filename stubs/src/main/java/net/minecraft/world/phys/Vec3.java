// Stand-in for Minecraft's Vec3: only what the mod calls. An immutable point or direction.
package net.minecraft.world.phys;

/**
 * An immutable 3D vector whose arithmetic methods each return a new Vec3. distanceToSqr subtracts,
 * then squares the length, and equals compares each coordinate with Double.compare.
 */
public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0D, 0.0D, 0.0D);

    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 add(Vec3 other) {
        return new Vec3(x + other.x, y + other.y, z + other.z);
    }

    public Vec3 subtract(Vec3 other) {
        return new Vec3(x - other.x, y - other.y, z - other.z);
    }

    public Vec3 scale(double factor) {
        return new Vec3(x * factor, y * factor, z * factor);
    }

    public double dot(Vec3 other) {
        return x * other.x + y * other.y + z * other.z;
    }

    public double lengthSqr() {
        return x * x + y * y + z * z;
    }

    public double length() {
        return Math.sqrt(lengthSqr());
    }

    public double horizontalDistance() {
        return Math.sqrt(x * x + z * z);
    }

    /** The unit vector; a vector shorter than 1e-5 gives ZERO. */
    public Vec3 normalize() {
        double length = length();
        return length < 1.0E-5D ? ZERO : new Vec3(x / length, y / length, z / length);
    }

    public double distanceToSqr(Vec3 other) {
        return subtract(other).lengthSqr();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Vec3 vec && Double.compare(vec.x, x) == 0 && Double.compare(vec.y, y) == 0
                && Double.compare(vec.z, z) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
