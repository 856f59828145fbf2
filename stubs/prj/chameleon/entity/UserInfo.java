/* Stand-in for the aggregation host's user entity. */
package prj.chameleon.entity;

public class UserInfo {
    public String uid, name, sessionID;
}
