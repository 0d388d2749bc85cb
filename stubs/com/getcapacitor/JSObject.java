// Stand-in for Capacitor's JSObject: the JSON object that a plugin call resolves with.
package com.getcapacitor;

import org.json.JSONObject;

public class JSObject extends JSONObject {}
