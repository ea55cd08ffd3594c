package STAM;

/**
 * Adres serwera STAM: adres IP i port TCP.
 */
public class myServer {

    private String ip;
    private int port;

    public myServer() {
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

    /** @return "ip:port" */
    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
