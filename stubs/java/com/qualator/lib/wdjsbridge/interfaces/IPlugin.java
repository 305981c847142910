// Stand-in for the maker's JS bridge library (com.qualator.lib.wdjsbridge): a plugin answering a page's calls by module and identifier.
package com.qualator.lib.wdjsbridge.interfaces;

import java.util.List;

import org.json.JSONObject;

public interface IPlugin {
    List<String> identifiers();

    /** Gets the page's whole message: most plugins read message.params, some read top-level fields. */
    void handle(String identifier, JSONObject message, ICallback callback);

    String module();
}
