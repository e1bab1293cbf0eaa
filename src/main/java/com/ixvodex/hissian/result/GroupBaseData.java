/*
 * Describes a chat group for BaseData-based results: name, description, group id string, current
 * member count, the admin as a nested UserData and several Integer codes. Fields are set and read
 * one at a time through accessors with no validation. toString prints all of them and then the
 * inherited BaseData text.
 */
package com.ixvodex.hissian.result;

public class GroupBaseData extends BaseData{
    private static final long serialVersionUID = 1L;
    private String grpName;
    private String grpDesc;
    private String easemobGrpId;
    private Integer curMemCount;
    /**
     * The setter stores the given UserData instance itself, so later changes made to that object
     * show through this group.
     */
    private UserData adminUser;
    private Integer picChange;
    private Integer type;
    /**
     * The accessors spell this property msgDistrub, and bean-style tools derive the property name
     * from the getter and setter. Renaming the field alone leaves that name as it is, and renaming
     * the accessors changes it.
     */
    private Integer msgDistrub;
    public UserData getAdminUser() {
        return adminUser;
    }
    public Integer getCurMemCount() {
        return curMemCount;
    }
    public String getEasemobGrpId() {
        return easemobGrpId;
    }
    public String getGrpDesc() {
        return grpDesc;
    }
    public String getGrpName() {
        return grpName;
    }
    public Integer getMsgDistrub() {
        return msgDistrub;
    }
    public Integer getPicChange() {
        return picChange;
    }
    public Integer getType() {
        return type;
    }
    public void setAdminUser(UserData adminUser) {
        this.adminUser = adminUser;
    }
    public void setCurMemCount(Integer curMemCount) {
        this.curMemCount = curMemCount;
    }
    public void setEasemobGrpId(String easemobGrpId) {
        this.easemobGrpId = easemobGrpId;
    }
    public void setGrpDesc(String grpDesc) {
        this.grpDesc = grpDesc;
    }
    public void setGrpName(String grpName) {
        this.grpName = grpName;
    }
    public void setMsgDistrub(Integer msgDistrub) {
        this.msgDistrub = msgDistrub;
    }
    public void setPicChange(Integer picChange) {
        this.picChange = picChange;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    @Override
    public String toString() {
        // adminUser prints through its own toString, and any unset field prints as "null".
        return "GroupBaseData [grpName=" + grpName + ", grpDesc=" + grpDesc + ", easemobGrpId=" + easemobGrpId
                + ", curMemCount=" + curMemCount + ", adminUser=" + adminUser + ", picChange=" + picChange + ", type="
                + type + ", msgDistrub=" + msgDistrub + ", toString()=" + super.toString() + "]";
    }
    
    
}
