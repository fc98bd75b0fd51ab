package com.brabeza.calendar;

public class DescribedAction extends ExtensionFileFilter {

    public DescribedAction() {
        extensions = new String[] { keys[1] };
    }

    @Override
    public String getDescription() {
        return Messages.getMessage(keys[0]);
    }

    private static final String keys[];

    static  {
        // XOR-decodes each literal with a repeating five-value mask
        String sources[] = { "", "" };
        String as[] = new String[2];
        for (int n = 0; n < sources.length; n++) {
            char[] chars = sources[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0: mask = 87; break;
                    case 1: mask = 28; break;
                    case 2: mask = 103; break;
                    case 3: mask = 16; break;
                    default: mask = 59; break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            as[n] = new String(chars).intern();
        }
        keys = new String[] { "describedaction.description", ".xml" };
    }
}
