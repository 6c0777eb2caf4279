/*
 * Plain record of one local log entry: an id, an aid, two type strings, data and a creation time,
 * all public and mutable.
 */
package app.data.log;

public class LocalLog {
    public long id;
    public String aid;
    public String type;
    public String type2;
    public String data;

    public long createTime;


    /**
     * Sets only id and data, so aid, type and type2 stay null and createTime stays 0.
     */
    public LocalLog(long id, String data) {
        this.id = id;
        this.data = data;
    }

    /**
     * Leaves id at 0.
     */
    public LocalLog(String aid,String type,String type2,String data,long createTime){
        this.aid=aid;
        this.type=type;
        this.type2=type2;
        this.data=data;
        this.createTime=createTime;
    }

    @Override
    public String toString() {
        return "LocalLog{" +
                "id=" + id +
                ", aid=" + aid +
                ", type='" + type + '\'' +
                ", type2='" + type2 + '\'' +
                ", data='" + data + '\'' +
                ", createTime=" + createTime +
                '}';
    }

    public LocalLog() {
    }
}
