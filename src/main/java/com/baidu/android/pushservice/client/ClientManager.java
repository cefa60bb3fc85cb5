/*
 * Keeps the known push client entries in memory and persists them through ClientInfoStore as an
 * encoded string. A shared instance, created by the first getInstance call, loads the stored list
 * when it is built. reload and updateFromResponse merge incoming entries by name, and updateClient
 * adds, replaces or removes a single entry before writing the whole list back. serialize builds
 * the entries' text form and parseClients reads it. A separate in-memory map of BindingInfo is
 * keyed by the string given to putBinding, which isKeyValid and getAppId look up as a package
 * name.
 */
package com.baidu.android.pushservice.client;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.binding.BindingInfo;
import com.baidu.android.pushservice.storage.ClientInfoStore;
import com.baidu.android.pushservice.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ClientManager {
    public static volatile ClientManager instance;
    public ArrayList<ClientEntry> clients = new ArrayList<ClientEntry>();
    public HashMap<String, BindingInfo> bindings = new HashMap<String, BindingInfo>();

    public Context context;

    public ClientManager(Context context) {
        // Keeps the application context, since the shared instance outlives any one caller's
        // context.
        this.context = context.getApplicationContext();
        String cachedMD5 = ClientInfoStore.getClientInfo(context);
        ArrayList<ClientEntry> cachedClients = null;
        if (!TextUtils.isEmpty(cachedMD5)) {
            // Any Throwable while decoding or parsing the stored string is swallowed, which leaves
            // the list empty.
            try {
                cachedClients = parseClients(Utility.decode(cachedMD5));
                if (cachedClients != null)
                    this.clients.addAll(cachedClients);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized ClientManager getInstance(Context context) {
        if (instance == null)
            instance = new ClientManager(context);
        return instance;
    }

    /**
     * Writes name,appKey,appId,priority for each entry, joined by ';'. For example, (a,k1,i1,0)
     * and (b,k2,i2,5) give "a,k1,i1,0;b,k2,i2,5". Null entries are skipped, but the separator
     * depends on position, so a null last entry leaves a trailing ';', which parseClients drops
     * when it splits.
     */
    public final String serialize(List<ClientEntry> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuffer tempStringBuffer = null;

        try {
            tempStringBuffer = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                ClientEntry client = list.get(i);
                if (client == null) {
                    continue;
                }
                tempStringBuffer.append(client.name).append(",").append(client.appKey).append(",").append(client.appId).append(",").append(client.priority);
                if (i != list.size() - 1) {
                    tempStringBuffer.append(";");
                }
            }
        } catch (Exception e) {
        }
        if (tempStringBuffer != null) {
            return tempStringBuffer.toString();
        } else
            return "";
    }

    // Entries are separated by ';', fields by ',': name,appKey,appId[,...,priority]
    public ArrayList<ClientEntry> parseClients(String clientInfo) {
        // Returns null for empty input, but an empty list when no entry has at least three fields.
        if (TextUtils.isEmpty(clientInfo)) {
            return null;
        }
        ArrayList<ClientEntry> clients = new ArrayList<ClientEntry>();
        try {
            String[] cis = clientInfo.trim().split(";");
            for (String c : cis) {
                String[] vs = c.trim().split(",");
                if (vs.length < 3) {
                    continue;
                }
                ClientEntry client = new ClientEntry();
                client.name = vs[0].trim();
                client.appKey = vs[1].trim();
                client.appId = vs[2].trim();
                if (vs.length > 3) {
                    // Priority comes from the last field, so "a,k,i,x,7" gives 7. An entry with
                    // exactly three fields leaves priority unset here.
                    client.priority = Integer.parseInt(vs[vs.length - 1].trim());
                }
                clients.add(client);
            }
        } catch (Exception e) {
            return clients;
        }
        return clients;
    }

    public boolean isKeyValid(String packageName, String apiKey) {
        // True only when a binding exists for packageName and its appKey equals apiKey exactly.
        return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(apiKey) && bindings.containsKey(packageName) && apiKey.equals(bindings.get(packageName).getAppKey());
    }

    /**
     * An entry matches by name or by appKey, and only the first match is removed. On install, the
     * new entry is appended at the end rather than placed where the old one was. Breaking right
     * after remove keeps the iterator from advancing over the changed list. For example, list
     * [a,b] with b and isInstall false becomes [a], and that encoded string is stored and
     * returned.
     */
    public synchronized String updateList(ClientEntry entry, boolean isInstall, ArrayList<ClientEntry> clientsList) {
        boolean found = false;

        Iterator<ClientEntry> iter = clientsList.iterator();
        while (iter.hasNext()) {
            ClientEntry tmp = iter.next();
            if (tmp.name.equals(entry.name) || tmp.appKey.equals(entry.appKey)) {
                found = true;
                clientsList.remove(tmp);
                if (isInstall)
                    clientsList.add(entry);
                break;
            }
        }
        if (!found && isInstall)
            clientsList.add(entry);
        String value = serialize(clientsList);
        value = Utility.encode(value);
        ClientInfoStore.setClientInfo(context, value);
        return value;
    }

    public String updateClient(ClientEntry entry, boolean isInstall) {
        return updateList(entry, isInstall, clients);
    }

    /**
     * Only "r_v2" merges the response and stores the merged list. Any other event type stores
     * nothing. A null eventType is caught and nothing is stored.
     */
    public synchronized void updateFromResponse(String eventType, String clientinfo) {
        String updated = "";
        if (TextUtils.isEmpty(clientinfo))
            return;
        clientinfo = Utility.decode(clientinfo);
        ArrayList<ClientEntry> response = parseClients(clientinfo);
        // Edits the static instance's list, not this object's clients; the two are the same list
        // when this object is the instance.
        if (instance != null && response != null) {
            try {
                if (eventType.equals("r_v2")) {
                    ArrayList<String> p = new ArrayList<String>();
                    for (ClientEntry c : response) {
                        p.add(c.name);
                    }
                    // Stepping back with i-- after each remove keeps the next element from being
                    // skipped. For example, cache [a,b,c] and response [b,d] become [a,c,b,d].
                    for (int i = 0; i < instance.clients.size(); i++) {
                        if (p.contains(instance.clients.get(i).name)) {
                            instance.clients.remove(i);
                            i--;
                        }
                    }
                    instance.clients.addAll(response);
                    updated = serialize(instance.clients);
                    updated = Utility.encode(updated);
                    ClientInfoStore.setClientInfo(context, updated);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Merges the stored list into the instance. Entries held only in memory survive, and nothing
     * changes when storage is empty or parses to null.
     */
    public synchronized void reload(Context context2) {
        String updated = ClientInfoStore.getClientInfo(context2);
        ArrayList<ClientEntry> newClients = null;
        if (!TextUtils.isEmpty(updated)) {
            newClients = parseClients(Utility.decode(updated));
        }

        if (instance != null && newClients != null) {
            ArrayList<String> p = new ArrayList<String>();
            for (ClientEntry c : newClients) {
                p.add(c.name);
            }

            // Stored entries replace the cached ones with the same name
            for (int i = 0; i < instance.clients.size(); i++) {
                if (p.contains(instance.clients.get(i).name)) {
                    instance.clients.remove(i);
                    i--;
                }
            }
            instance.clients.addAll(newClients);
        }
    }

    /**
     * Linear search for the first entry with exactly this name; returns null for an empty name or
     * no match.
     */
    public ClientEntry findByName(String name) {
        if (clients == null || TextUtils.isEmpty(name))
            return null;

        for (ClientEntry client : clients) {
            if (name.equals(client.name)) {
                return client;
            }
        }

        return null;
    }

    public ClientEntry findByAppKey(String appKey) {
        if (TextUtils.isEmpty(appKey))
            return null;
        for (ClientEntry client : clients) {
            // Entries with an empty appKey never match.
            if (!TextUtils.isEmpty(client.appKey) && client.appKey.equals(appKey)) {
                return client;
            }
        }

        return null;
    }

    public void putBinding(String appId, BindingInfo entry) {
        bindings.put(appId, entry);
    }

    public String getAppId(String packageName) {
        // Returns an empty string when no binding is stored for packageName.
        if (bindings.get(packageName) != null)
            return bindings.get(packageName).getAppId();
        else
            return "";
    }

    public void removeBinding(String appId) {
        bindings.remove(appId);
    }
}
