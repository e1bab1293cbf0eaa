/*
 * Tag carrying a boxed level, a name and an enabled flag, with both an empty constructor and one
 * that sets all three.
 */
package com.cybero.sns.android.model;

public class LevelTag
{
    private Short level;
    private String name;
    private boolean enabled;

    public LevelTag()
    {

    }

    public LevelTag(Short level, String name, boolean enabled)
    {
        this.level = level;
        this.name = name;
        this.enabled = enabled;
    }

    public Short getLevel()
    {
        return level;
    }

    public void setLevel(Short level)
    {
        this.level = level;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getName()
    {
        return name;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
    
    
    /**
     * Non-LevelTag arguments give false and the same instance gives true; otherwise levels are
     * compared with == on the Short objects, and this tag's name must be non-null and equal the
     * other's. enabled plays no part, and a tag with a null name equals only itself.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean eq = false;
        if(!(obj instanceof LevelTag))
        {
            return eq;
        }
        if(this == obj)
        {
            return true;
        }
        LevelTag tag = (LevelTag)obj;

        if (tag.getLevel() == this.getLevel() && this.name != null && this.name.equals(tag.getName()))
        {
            eq = true;
        }

        return eq;
    }
}
