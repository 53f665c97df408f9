/*
 * Immutable value for one runtime permission result: its name, whether it was granted, and whether
 * a rationale should still be shown.
 */
package com.evdeza.permissions;

public class Permission {
    /**
     * 权限名称
     */
    public final String name;

    /**
     * 是否被授予权限
     */
    public final boolean granted;

    /**
     * 是否还应该显示请求权限的理由
     * 不再询问：当用户拒绝权限并点击了不再提示时，这个值就会被标记为假
     */
    public final boolean shouldShowRequestPermissionRationale;

    /**
     * Package-private; the rationale flag defaults to false.
     */
    Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    /**
     * Equal only when the name and both flags match; the name must be non-null, or equals and
     * hashCode throw.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        return granted == that.granted
                && shouldShowRequestPermissionRationale == that.shouldShowRequestPermissionRationale
                && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination of the same fields that equals compares, so
        // equal objects hash alike; each flag adds 1 or 0.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{"
                + "name='" + name + '\''
                + ", granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale
                + '}';
    }
}
