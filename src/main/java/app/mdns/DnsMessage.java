package app.mdns;

import app.auth2.BundleUtils;

import media.parser.DomainNameReader;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Stack;

/**
 * One received mDNS message. The questions are skipped; every answer, authority and additional
 * record goes into records, typed as discovery numbers types (BundleUtils: 1 A ... 10 ANY, 11 any
 * other). PTR, CNAME and NS give the target name as text, SRV the port and target, TXT its strings
 * joined by "//", A and AAAA the address; data keeps the raw record data.
 */
public final class DnsMessage {
    /** Id of the next query; MdnsDiscoveryThread.sendQuery keeps its low 16 bits. */
    public static int queryId;

    public final LinkedList<DnsRecord> records = new LinkedList<>();

    public DnsMessage(byte[] data, int offset, int length) {
        byte[] message = Arrays.copyOfRange(data, offset, offset + length);
        DomainNameReader reader = new DomainNameReader();
        reader.source = message;
        reader.result = new Stack<>();
        reader.base = 0;
        reader.current = 4;
        int questions = reader.readShort() & 0xFFFF;
        int total = (reader.readShort() & 0xFFFF) + (reader.readShort() & 0xFFFF) + (reader.readShort() & 0xFFFF);
        for (int i = 0; i < questions; i++) {
            reader.readName();
            reader.current += 4;
        }
        for (int i = 0; i < total; i++) {
            DnsRecord record = new DnsRecord();
            record.name = reader.readName();
            record.type = typeOf(reader.readShort() & 0xFFFF);
            // class and TTL
            reader.current += 6;
            int dataLength = reader.readShort() & 0xFFFF;
            int start = reader.current;
            int end = start + dataLength;
            if (end > message.length) {
                throw new IllegalArgumentException("record data extends past end of message");
            }
            record.data = Arrays.copyOfRange(message, start, end);
            record.text = "";
            switch (record.type) {
                case 2:
                case 3:
                case 4:
                    record.text = reader.readName();
                    break;
                case 9:
                    reader.current += 4;
                    record.port = reader.readShort() & 0xFFFF;
                    record.text = reader.readName();
                    break;
                case 7:
                    StringBuilder text = new StringBuilder();
                    int position = start;
                    while (position < end) {
                        int size = message[position] & 0xFF;
                        if (text.length() > 0) {
                            text.append("//");
                        }
                        text.append(new String(message, position + 1, Math.min(size, end - position - 1)));
                        position += size + 1;
                    }
                    record.text = text.toString();
                    break;
                case 1:
                case 8:
                    try {
                        record.text = InetAddress.getByAddress(record.data).getHostAddress();
                    } catch (UnknownHostException e) {
                        record.text = "";
                    }
                    break;
                default:
                    break;
            }
            reader.current = end;
            this.records.add(record);
        }
    }

    /** The discovery number of a DNS wire type code, 11 for codes discovery does not name. */
    public static int typeOf(int code) {
        for (int type = 1; type <= 10; type++) {
            if (BundleUtils.typeCode(type) == code) {
                return type;
            }
        }
        return 11;
    }
}
