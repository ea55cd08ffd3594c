package STAM;

/**
 * Adres serwera STAM: nazwa, adres IP i port TCP.
 */
public class myServer {

    private String name;
    private String ip;
    private int port;

    public myServer() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /** @return nazwa serwera, a bez nazwy "ip:port" */
    @Override
    public String toString() {
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return ip + ":" + port;
    }
}
