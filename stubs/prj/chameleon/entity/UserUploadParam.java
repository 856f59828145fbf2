/* Stand-in for the aggregation host's role entity. */
package prj.chameleon.entity;

public class UserUploadParam {
    public int actionType, roleLevel;
    public String serverId, serverName, roleId, roleName;
    public long roleCreateTime;

    public int getActionType() { return actionType; }
    public int getRoleLevel() { return roleLevel; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public long getRoleCreateTime() { return roleCreateTime; }
}
