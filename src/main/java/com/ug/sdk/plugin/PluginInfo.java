/*
 * One entry of the plugin configuration: type, class, name, parameters, child entries, and the
 * plugin instance made for a top-level entry.
 */
package com.ug.sdk.plugin;

import com.ug.sdk.data.UGParams;

import java.util.List;

/**
 * A mutable node of a configuration tree: children holds nested entries of the same shape, and
 * plugin stays null until setPlugin is called.
 */
public class PluginInfo {

    /**
     * UGAd.getChild matches this field with String.equals against values such as "banner" or
     * "interstitial", so the text and case must match exactly.
     */
    private String type;
    /**
     * The ad wrappers hand this class name to ClassUtils.doNoArgsInstance to create the child
     * plugin.
     */
    private String clazz;
    private String name;
    private UGParams params;
    /**
     * The list may be null; UGAd.getChild checks for that before iterating.
     */
    private List<PluginInfo> children;
    /**
     * UGAd.registerPlugin requires this to be non-null and an AdAdapter; the ad wrappers do not
     * store the child instances they create back here.
     */
    private IPlugin plugin;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UGParams getParams() {
        return params;
    }

    public void setParams(UGParams params) {
        this.params = params;
    }

    public List<PluginInfo> getChildren() {
        return children;
    }

    public void setChildren(List<PluginInfo> children) {
        this.children = children;
    }

    public IPlugin getPlugin() {
        return plugin;
    }

    public void setPlugin(IPlugin plugin) {
        this.plugin = plugin;
    }
}
