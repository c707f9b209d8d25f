package app.mdns;

import media.parser.DomainNameReader;

import errors.DnsException;

import app.auth2.BundleUtils;

import app.recording.DcpHandler;

import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MdnsDiscoveryThread extends Thread {

    // mDNS multicast group 224.0.0.251
    public static final byte[] multicastAddress = {-32, 0, 0, -5};
    /**
     * Static, so one value is shared by every instance, including peer. submitQuery sets it and
     * run compares record names against it. It stays null until the first query, which is why the
     * last branch of the record dispatch checks for null before calling contains.
     */
    public static String currentQuery;
    /**
     * Static, so every instance shares it: a command queued through peer may be taken by whichever
     * thread's receive fails first. run polls at most one command per failed receive.
     */
    public static final ConcurrentLinkedQueue commandQueue = new ConcurrentLinkedQueue();


    /**
     * Milliseconds to sleep before each receive; zero or a negative value means no pause.
     */
    public int delayMs;
    /**
     * The multicast group address; run sets it before calling openSocket, which joins it.
     */
    public InetAddress groupAddress;
    /**
     * Becomes true only after setup in run succeeds; until then submitQuery posts a message and
     * queues nothing.
     */
    public boolean initialized;
    public WifiManager.MulticastLock multicastLock;
    /**
     * The interface chosen in run; openSocket binds to it and joins the group on it, so it must be
     * set before any call to openSocket.
     */
    public NetworkInterface networkInterface;
    /**
     * Supplies the interface list and the WifiManager; it must be set before start, because run
     * dereferences it at once.
     */
    public NetworkHelper networkHelper;
    public MulticastSocket socket;
    /**
     * Another discovery thread; when a PTR answer for the HTTP service type carries the marker
     * text, run passes that text to it as a query.
     */
    public MdnsDiscoveryThread peer;
    /**
     * Set by submitQuit. It ends the receive loop at its next check, and if it is set during setup
     * it makes run release its resources and return before the loop starts.
     */
    public boolean stopped;
    /**
     * Receives status text, empty message 3 when setup finishes, and each discovered ServiceInfo2
     * or DeviceInfo2.
     */
    public DcpHandler handler;


    // Scans for a matching SRV record; the result is not used.
    public static void checkSrvRecord(String str, LinkedList linkedList) {
        // Stops at the first record with the same name and type 9, the code the type switch in run
        // names SRV. A null str throws NullPointerException, which the catch in run turns into
        // skipping the rest of that packet.
        Iterator it = linkedList.iterator();
        while (it.hasNext()) {
            DnsRecord dnsRecord = (DnsRecord) it.next();
            if (str.equals(dnsRecord.name) && dnsRecord.type == 9) {
                break;
            }
        }
    }

    /**
     * Drops null messages, because callers often pass exception getMessage() results, which may be
     * null.
     */
    public static void log(String str) {
        if (str != null) {
            Log.d("mdns", str);
        }
    }

    /**
     * Replaces the socket: closes any open one, binds a new multicast socket to port 5353 and
     * joins groupAddress on networkInterface, so both fields must be set first. run calls it at
     * setup and after every failed receive, because closing the socket is how submitQuery and
     * submitQuit wake the loop.
     */
    public final void openSocket() throws IOException {

        if (this.socket != null && !this.socket.isClosed()) {
            this.socket.close();
        }
        this.socket = new MulticastSocket(5353);

        MulticastSocket multicastSocket = this.socket;
        multicastSocket.setTimeToLive(255);
        multicastSocket.setReuseAddress(true);
        this.socket.setNetworkInterface(this.networkInterface);
        MulticastSocket multicastSocket2 = this.socket;
        InetSocketAddress inetSocketAddress = new InetSocketAddress(this.groupAddress, 5353);
        multicastSocket2.joinGroup(inetSocketAddress, this.networkInterface);

    }

    public final void sendQuery(String name) throws IOException {

        log("DatagramPacket.request");

        LinkedList questions = new LinkedList();
        // Stays empty, so the answer count written is zero and both loops over it write nothing.
        LinkedList answers = new LinkedList();
        // Static counter shared with DnsMessage; the cast keeps the low 16 bits, which is all the
        // header's id field holds.
        short queryId = (short) DnsMessage.queryId++;
        DnsQuestion dnsQuestion = new DnsQuestion();
        // Type 10 is the code the switch in run labels ANY; BundleUtils.typeCode converts it when
        // the question is written below.
        dnsQuestion.type = 10;
        dnsQuestion.name = name;
        questions.add(dnsQuestion);
        int i = 12;
        Iterator it = questions.iterator();
        while (it.hasNext()) {
            i += ((DnsQuestion) it.next()).wireLength();
        }
        Iterator it2 = answers.iterator();
        while (it2.hasNext()) {
            ((DnsRecord) it2.next()).getClass();
        }

        DomainNameReader domainNameReader = new DomainNameReader();
        domainNameReader.result = new Stack<>();
        // source is the output buffer, current the write position and step the capacity; the
        // remaining-space check below relies on them.
        domainNameReader.source = new byte[i];
        domainNameReader.base = 0;
        domainNameReader.step = i;
        domainNameReader.current = 0;
        // DNS header: id, flags, question/answer/authority/additional counts
        domainNameReader.writeShort(queryId);
        domainNameReader.writeShort((short) 0);
        domainNameReader.writeShort((short) questions.size());
        domainNameReader.writeShort((short) answers.size());
        domainNameReader.writeShort((short) 0);
        domainNameReader.writeShort((short) 0);

        Iterator it3 = questions.iterator();
        while (it3.hasNext()) {
            DnsQuestion question = (DnsQuestion) it3.next();
            int length = question.wireLength();
            // Remaining capacity is step minus the bytes written since base; the check stops a
            // question from being written past the end of the array.
            if (domainNameReader.step - (domainNameReader.current - domainNameReader.base) < length) {
                throw new DnsException("insufficient buffer: " + (domainNameReader.step - (domainNameReader.current - domainNameReader.base)) + " < " + length, 6);
            }
            // Each label is written as one length byte followed by its UTF-8 bytes. split drops a
            // trailing empty string, so a name ending in a dot encodes the same as one without it.
            for (String label : question.name.split("\\.")) {
                // A label longer than 63 aborts the whole query with DnsException, before any part
                // of it is sent.
                if (label.length() > 63) {
                    throw new DnsException("label length > 63", 6);
                }
                try {
                    byte[] bytes = label.getBytes("UTF-8");
                    ((byte[]) domainNameReader.source)[domainNameReader.current++] = (byte) bytes.length;
                    try {
                        byte[] bytes2 = label.getBytes("UTF-8");
                        System.arraycopy(bytes2, 0, (byte[]) domainNameReader.source, domainNameReader.current, bytes2.length);
                        domainNameReader.current += bytes2.length;
                    } catch (UnsupportedEncodingException e) {
                        throw new DnsException(6, e);
                    }
                } catch (UnsupportedEncodingException e2) {
                    throw new DnsException(6, e2);
                }
            }
            ((byte[]) domainNameReader.source)[domainNameReader.current++] = 0;
            domainNameReader.writeShort((short) BundleUtils.typeCode(question.type));
            domainNameReader.writeShort((short) 1);
        }
        Iterator it4 = answers.iterator();
        while (it4.hasNext()) {
            ((DnsRecord) it4.next()).getClass();
        }


        byte[] bytes = (byte[]) domainNameReader.source;


        DatagramPacket datagramPacket = new DatagramPacket(bytes, bytes.length, InetAddress.getByAddress(multicastAddress), 5353);


        // When the socket is null, for instance after submitQuery dropped it and no reopen has
        // happened yet, nothing is sent and no error is raised.
        if (this.socket != null) {
            this.socket.send(datagramPacket);
        }

    }

    /**
     * Meant to be called from another thread. It queues the query, records it as currentQuery and
     * closes the socket so the blocked receive in run throws; the catch there polls the queue,
     * reopens the socket and sends the query.
     */
    public final void submitQuery(String name) {

        log("submitQuery " + name);

        if (!this.initialized) {
            this.handler.postText("not init yet!");
            log("submitQuery but not init yet!");
            return;
        }

        ConcurrentLinkedQueue concurrentLinkedQueue = commandQueue;
        QueryCommand queryCommand = new QueryCommand();
        queryCommand.name = name;
        concurrentLinkedQueue.offer(queryCommand);
        currentQuery = name;
        concurrentLinkedQueue.size();


        // Closes a local copy so the checks act on one object; the field is cleared only if
        // nothing replaced the socket in the meantime.
        MulticastSocket closing = this.socket;
        if (closing != null) {
            if (closing.isConnected()) {
                closing.disconnect();
            }
            if (!closing.isClosed()) {
                closing.close();
            }
            if (this.socket == closing) {
                this.socket = null;
            }
        }

    }

    /**
     * Queues a QuitCommand, closes the socket to wake run, releases the multicast lock and sets
     * stopped. run leaves either through the QuitCommand in its catch path or through the stopped
     * check, whichever it reaches first.
     */
    public final void submitQuit() {
        log("submitQuit");

        ConcurrentLinkedQueue concurrentLinkedQueue = commandQueue;
        QuitCommand quitCommand = new QuitCommand();


        concurrentLinkedQueue.offer(quitCommand);


        if (this.socket != null) {
            if (this.socket.isConnected()) {
                this.socket.disconnect();
            }
            if (!this.socket.isClosed()) {
                this.socket.close();
            }
        }


        if (this.multicastLock != null) {
            this.multicastLock.release();
            this.multicastLock = null;
        }
        this.stopped = true;

    }


    /**
     * Does setup once, then loops until stopped or a QuitCommand arrives. Setup errors only log
     * and return, leaving initialized false, so later submitQuery calls are refused.
     */
    @Override
    public final void run() {

        String str;

        // May return null; the loop then retries the lookup when the first packet arrives and
        // drops that packet.
        Set<InetAddress> localAddresses = NetworkHelper.getLocalAddresses();

        this.initialized = false;

        log("mdns init");

        NetworkInterface networkInterface = null;

        NetworkHelper networkHelper = this.networkHelper;
        networkHelper.getClass();

        try {

            // Takes the first interface whose flags have bit 2 set, the bit InterfaceInfo.toString
            // prints as wifi. A NetworkException from the lookup is swallowed and leads to the
            // null-interface return below.
            Iterator it = networkHelper.getInterfaces().iterator();


            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                InterfaceInfo interfaceInfo = (InterfaceInfo) it.next();

                // first wifi interface
                if ((interfaceInfo.flags & 2) != 0) {
                    networkInterface = interfaceInfo.networkInterface;
                    break;
                }
            }

        } catch (NetworkException e) {

        }


        this.networkInterface = networkInterface;

        if (networkInterface == null) {
            log("getFirstWifiInterface fail");
            return;
        }


        log(networkInterface.getDisplayName());


        try {

            this.groupAddress = InetAddress.getByAddress(multicastAddress);
            // Android drops incoming wifi multicast unless such a lock is held, so it is acquired
            // before the socket opens.
            WifiManager.MulticastLock mulLock = ((WifiManager) networkHelper.wifiManager).createMulticastLock("unmote");

            this.multicastLock = mulLock;
            // Reference counted: each acquire needs a release, and submitQuit (or run, on a quit
            // during setup) does the one release.
            mulLock.setReferenceCounted(true);
            this.multicastLock.acquire();
            openSocket();

        } catch (UnknownHostException e) {

            log(e.getMessage());
            return;

        } catch (IOException e2) {

            log(e2.getMessage());
            return;

        } catch (Exception e3) {

            log(e3.getMessage());
            return;
        }


        // One receive buffer reused for every packet; DatagramPacket discards the bytes of any
        // packet longer than 4096.
        byte[] bArr = new byte[4096];


        // A quit that arrived during setup ends the thread here.
        if (this.stopped) {
            if (this.multicastLock != null) {
                this.multicastLock.release();
                this.multicastLock = null;
            }
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            return;
        }

        this.initialized = true;
        this.stopped = false;


        // Tells the handler, through empty message 3, that setup has finished and queries are now
        // accepted.
        this.handler.sendEmptyMessage(3);

        while (!this.stopped) {

            log("mdns loop");

            // Cleared each time so that the UTF-8 log of the whole buffer shows no bytes left over
            // from a longer earlier packet.
            Arrays.fill(bArr, (byte) 0);

            DatagramPacket datagramPacket = new DatagramPacket(bArr, 4096);

            try {

                if (this.delayMs > 0) {
                    Thread.sleep((long) this.delayMs);
                }

                // Blocks until a packet arrives. Closing the socket from submitQuery or submitQuit
                // makes this call throw, which is how commands reach this thread.
                this.socket.receive(datagramPacket);

                log("response data=" + new String(datagramPacket.getData(), "UTF-8"));

            } catch (Exception e4) {

                // Receive failed or socket was closed: reopen it and run the next queued command
                ConcurrentLinkedQueue concurrentLinkedQueue = commandQueue;

                log("commandQueue size=" + concurrentLinkedQueue.size());
                concurrentLinkedQueue.size();

                // Takes at most one command per failure. A null result means the receive failed
                // for some other reason, so the exception message is posted.
                DnsCommand dnsCommand = (DnsCommand) concurrentLinkedQueue.poll();
                concurrentLinkedQueue.size();

                if (dnsCommand == null) {
                    log("commandQueue cmd=null");
                    this.handler.postText(e4.getMessage());
                }
                // The socket is reopened whether or not a command was found, so a queued query
                // goes out on a fresh socket.
                try {
                    openSocket();
                } catch (IOException e6) {
                    log("openSocket error" + e6.getMessage());
                    e6.getMessage();
                    this.handler.postText(e6.getMessage());
                    log(e4.getMessage());
                } catch (Exception e7) {
                    this.handler.postText(e7.getMessage());
                    log(e7.getMessage());
                }

                if (dnsCommand instanceof QueryCommand) {
                    try {
                        QueryCommand queryCommand = (QueryCommand) dnsCommand;
                        sendQuery(queryCommand.name);
                    } catch (IOException e8) {
                        log("QueryCommand fail" + e8.getMessage());
                        this.handler.postText(e8.getMessage());
                    } catch (Exception e9) {
                        log("QueryCommand fail" + e9.getMessage());
                        this.handler.postText(e9.getMessage());
                    }
                } else if (dnsCommand instanceof QuitCommand) {
                    // On quit the socket is closed and dropped and run returns; the multicast lock
                    // is not touched on this path.
                    if (this.socket != null) {
                        if (!this.socket.isClosed()) {
                            this.socket.close();
                        }
                        this.socket = null;
                    }
                    return;
                }
                continue;
            }

            // The first packet after a failed address lookup only triggers a new lookup and is
            // then dropped.
            if (localAddresses == null) {
                localAddresses = NetworkHelper.getLocalAddresses();
                continue;
            }

            // ignore packets sent by this device
            if (localAddresses.contains(datagramPacket.getAddress())) {
                continue;
            }


            DnsMessage parser;
            try {

                log("Start Parser mdns packet");

                // Parses only the received bytes, from the packet offset for its length, not the
                // whole 4096-byte buffer.
                parser = new DnsMessage(datagramPacket.getData(), datagramPacket.getOffset(), datagramPacket.getLength());

            } catch (Exception e12) {
                log("DNSParser error" + e12.getMessage());
                e12.getMessage();
                this.handler.postText(e12.getMessage());
                continue;
            }


            LinkedList linkedList = parser.records;


            try {
                Iterator it2 = linkedList.iterator();


                while (it2.hasNext()) {

                    DnsRecord dnsRecord = (DnsRecord) it2.next();
                    if (dnsRecord.name != null) {

                        String str2 = "";

                        // Maps the type code to a name used only in the log line below. This
                        // numbering (4 PTR, 7 TXT, 9 SRV) is the one the branches after it test.
                        switch (dnsRecord.type) {

                            case 1:
                                str = str2 + "A";
                                break;

                            case 2:
                                str = str2 + "NS";
                                break;

                            case 3:
                                str = str2 + "CNAME";
                                break;

                            case 4:
                                str = str2 + "PTR";
                                break;

                            case 5:
                                str = str2 + "HINFO";
                                break;

                            case 6:
                                str = str2 + "MX";
                                break;

                            case 7:
                                str = str2 + "TXT";
                                break;

                            case 8:
                                str = str2 + "AAAA";
                                break;

                            case 9:
                                str = str2 + "SRV";
                                break;

                            case 10:
                                str = str2 + "ANY";
                                break;

                            case 11:
                                str = str2 + "OTHER";
                                break;

                            default:
                                str = str2 + "null";
                                break;

                        }


                        log(dnsRecord.name + " type=" + str);


                        // An SRV record whose name equals the current query: posts the sender
                        // address and the record name.
                        if (dnsRecord.name.equals(currentQuery) && dnsRecord.type == 9) {
                            ServiceInfo2 serviceInfo2 = new ServiceInfo2();
                            serviceInfo2.address = datagramPacket.getAddress();
                            serviceInfo2.name = dnsRecord.name;
                            log("getName=" + dnsRecord.name);
                            log("getPort=" + dnsRecord.port);
                            this.handler.postPacket(serviceInfo2);

                        } else if (dnsRecord.name.equals(currentQuery) && dnsRecord.type == 4) {
                            // A PTR for the current query becomes a service named by its target
                            // text. The generic HTTP service type, with or without a trailing dot,
                            // is excluded here and handled only by the marker branch below.
                            if (!dnsRecord.name.equals("_http._tcp.local") && !dnsRecord.name.equals("_http._tcp.local.")) {
                                ServiceInfo2 serviceInfo2 = new ServiceInfo2();
                                serviceInfo2.name = dnsRecord.text;
                                serviceInfo2.address = datagramPacket.getAddress();
                                datagramPacket.getPort();
                                this.handler.postPacket(serviceInfo2);
                            } else if (dnsRecord.text.contains("D-Link SharePort Web Access")) {
                                // Hands the target name to peer as its next query and stops
                                // reading the rest of this packet's records. Because currentQuery
                                // is static, this also changes the query this thread matches
                                // against.
                                this.peer.submitQuery(dnsRecord.text);
                                break;
                            }

                        } else if (dnsRecord.name.contains("D-Link HNAP Service") && dnsRecord.name.contains("_dhnap._tcp.local") && dnsRecord.type == 7) {
                            // A TXT record of an HNAP service instance: its text becomes the
                            // service name.
                            ServiceInfo2 serviceInfo2 = new ServiceInfo2();
                            serviceInfo2.name = dnsRecord.text;
                            serviceInfo2.address = datagramPacket.getAddress();
                            checkSrvRecord(serviceInfo2.name, linkedList);
                            this.handler.postPacket(serviceInfo2);

                        } else if (dnsRecord.name.contains("D-Link HNAP Service") && dnsRecord.name.contains("_dhnap._tcp.local") && dnsRecord.type == 9) {
                            // SRV records of the HNAP service are skipped

                        } else if (dnsRecord.name.contains("_dcp._tcp.local") && dnsRecord.type == 7) {
                            String txt = dnsRecord.text;
                            // Without a reg_st key the TXT text is posted as a plain service; with
                            // one, it is parsed into a DeviceInfo2.
                            if (txt == null || txt.length() == 0 || txt.indexOf("reg_st") < 0) {
                                ServiceInfo2 serviceInfo2 = new ServiceInfo2();
                                serviceInfo2.name = dnsRecord.text;
                                serviceInfo2.address = datagramPacket.getAddress();
                                checkSrvRecord(dnsRecord.name, linkedList);
                                this.handler.postPacket(serviceInfo2);
                            } else {
                                DeviceInfo2 deviceInfo2 = new DeviceInfo2();
                                deviceInfo2.name = txt;
                                if (txt.length() != 0) {
                                    // TXT entries are "key=value" pairs separated by "//"
                                    for (String entry : txt.split("//")) {
                                        // Only entries with exactly one "=" count: "a=" splits to
                                        // one part and "a=b=c" to three, so both are skipped.
                                        // Spaces are removed and keys are lowercased, so "mac=AA
                                        // // model = X1//reg_st=0" gives mac AA, model X1 and
                                        // registered false.
                                        String[] split = entry.split("=");
                                        if (split.length == 2) {
                                            String replaceAll = split[0].replaceAll(" ", "");
                                            String value = split[1].replaceAll(" ", "");
                                            String lowerCase = replaceAll.toLowerCase();
                                            if (lowerCase.contentEquals("mac")) {
                                                deviceInfo2.mac = value;
                                            } else if (lowerCase.contentEquals("model")) {
                                                deviceInfo2.model = value;
                                            } else if (lowerCase.contentEquals("hw_ver")) {
                                                deviceInfo2.hwVersion = value;
                                            } else if (lowerCase.contentEquals("fw_ver")) {
                                                // not used
                                            } else if (lowerCase.contentEquals("reg_st")) {
                                                // Any value other than exactly "0", such as "1" or
                                                // "2", marks the device as registered.
                                                deviceInfo2.registered = true ^ value.contentEquals("0");
                                            } else if (lowerCase.contentEquals("version")) {
                                                // not used
                                            } else if (lowerCase.contentEquals("md_id")) {
                                                // not used
                                            } else if (lowerCase.contentEquals("md_ver")) {
                                                deviceInfo2.mdVersion = value;
                                            } else {
                                                if (lowerCase.contentEquals("sta")) {
                                                    value.contentEquals("1");
                                                }
                                            }
                                        }
                                    }
                                }
                                deviceInfo2.address = datagramPacket.getAddress();
                                checkSrvRecord(dnsRecord.name, linkedList);
                                this.handler.postPacket(deviceInfo2);
                            }
                        } else if (currentQuery != null && dnsRecord.name.contains(currentQuery) && dnsRecord.type == 7) {
                            // Fallback for TXT records whose name merely contains the current
                            // query; the null check above is needed because contains throws on
                            // null.
                            ServiceInfo2 serviceInfo2 = new ServiceInfo2();
                            serviceInfo2.name = dnsRecord.text;
                            serviceInfo2.address = datagramPacket.getAddress();
                            checkSrvRecord(dnsRecord.name, linkedList);
                            this.handler.postPacket(serviceInfo2);
                        }
                    }
                }
            } catch (Exception e14) {
                // An error in one record abandons the rest of that packet, but the receive loop
                // keeps running.
                e14.printStackTrace();
            }

        }

    }
}
