/* Stand-in for the aggregation host's order entity. */
package prj.chameleon.entity;

public class PayParam {
    public String orderId, productName, serverId, roleId, roleName, notifyUrl;
    public int realPayMoney;

    public String getOrderId() { return orderId; }
    public String getProductName() { return productName; }
    public String getServerId() { return serverId; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public String getNotifyUrl() { return notifyUrl; }
    public int getRealPayMoney() { return realPayMoney; }
}
