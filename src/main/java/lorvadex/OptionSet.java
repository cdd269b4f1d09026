/*
 * Holds the application's named feature options, each an OptionEntry with a short key and a
 * description, and answers queries by key or by list index. applyOptions turns a dash-separated
 * string of keys into the set of enabled options. Lookups scan the list in order and give false or
 * null for unknown keys or for indexes past the end.
 */
package lorvadex;

import debug.DebugLog;

public final class OptionSet
{
    private final java.util.ArrayList options;

    public OptionSet()
    {
        this.options = new java.util.ArrayList();

        addOption("FE", "FRU Editor", false);
        addOption("BPV", "Backplane Viewer", false);
        addOption("HPM", "HPM Update", false);

        addOption("SCAN", "MCH Scanner", false);
        addOption("DUMP", "System Dump", false);
        addOption("EL", "Event Log", false);
    }

    private void addOption(final String key, final String description, final boolean enable)
    {
        OptionEntry option = new OptionEntry(this, key, description, false);
        options.add(option);
    }

    /**
     * The first entry whose key matches exactly decides the result; a key with no match gives
     * false.
     */
    public final boolean isOptionEnabled(final String key)
    {
        for (int i=0 ; i<options.size() ; ++i) {
            OptionEntry option = (OptionEntry) options.get(i);

            if (option != null) {
                if (option.getKey().equals(key)) {
                    return option.isEnabled();
                }
            }
        }

        return false;
    }

    public final int getOptionCount()
    {
        return options.size();
    }

    public final String getOptionDescription(final int index)
    {
        // An index at or past the size gives null rather than an exception from the list.
        if (index >= options.size()) {
            return null;
        }

        OptionEntry option = (OptionEntry) options.get(index);

        if (option != null) {
            return option.getDescription();
        }

        return null;
    }

    public final boolean isOptionEnabledAt(final int index)
    {
        if (index >= options.size()) {
            return false;
        }

        OptionEntry option = (OptionEntry) options.get(index);

        if (option != null) {
            return option.isEnabled();
        }

        return false;
    }

    public final boolean applyOptions(String appOptions)
    {
        DebugLog.printf("application options: ");

        // An empty string returns at once and leaves every option as it was.
        if (appOptions.isEmpty()) {
            return true;
        }

        // Otherwise every option is switched off first, so only the keys named in the string end
        // up enabled.
        for (int i=0 ; i<options.size() ; ++i) {
            OptionEntry option = (OptionEntry) options.get(i);
            option.setEnabled(false);
        }

        // This exact string enables all six keys.
        if (appOptions.equals("00000000")) {
            appOptions = "BPV - FE - HPM - SCAN - DUMP- EL";
        }

        // Example: "FE - EL" splits into "FE " and " EL", which are trimmed to FE and EL. Unknown
        // names match nothing and are skipped, and a repeated name just sets the same flag again.
        String[] optionNames = appOptions.split("-");

        for (String optName : optionNames) {
            DebugLog.printf("%s ", optName.trim());

            String name = optName.trim();

            for (int i=0 ; i<options.size() ; ++i) {
                OptionEntry option = (OptionEntry) options.get(i);

                if (option != null) {
                    if (option.getKey().equals(name)) {
                        option.setEnabled(true);
                    }
                }
            }
        }

        DebugLog.printf("\n");

        // Returns true in every case.
        return true;
    }
}
