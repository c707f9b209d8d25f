package upload;

import app.model.ViewModelState;
import app.net.protocol.HttpClient;
import app.audio.DataPacket;
import codec.BodyWriter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * The talk-back upstream of AudioStreamer: the open POST to the device's dgtalkie.cgi (client)
 * whose body carries the microphone's audio, each recorded packet encoded by bodyWriter into
 * sendBytes and written to the client's socket channel.
 */
public final class Uploader {
    public String host;
    public int port;
    public String address;
    public ViewModelState config;
    public String url;
    public HttpClient client;
    public BodyWriter bodyWriter;
    public ByteBuffer sendBuffer;
    public byte[] sendBytes;

    public final void sendPacket(DataPacket packet) throws IOException {
        int length = bodyWriter.encode(packet.buffer, sendBytes, 0);
        sendBuffer.clear();
        sendBuffer.limit(length);
        SocketChannel channel = client.socket.getChannel();
        while (sendBuffer.hasRemaining()) {
            channel.write(sendBuffer);
        }
    }
}
