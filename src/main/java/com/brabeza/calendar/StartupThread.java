package com.brabeza.calendar;

class StartupThread extends Thread {

    StartupThread(SPVFrame frame, boolean reload) {
        this.frame = frame;
        this.reload = reload;
    }

    @Override
    public void run() {
        switch (SPVFrame.getDocument().getType()) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 9:
        case 10:
        case 11:
            new ProjectLoader(reload, SPVFrame.getDocument());
            if (Messages.counter == 0)
                break;
            default:
            ErrorLog.error(key);
            break;
        }
    }

    final SPVFrame frame;
    final boolean reload;

    private static final String key;
    static {
        // XOR-decodes the literal with a repeating five-value mask
        char[] word = "".toCharArray();
        for (int index = 0; index < word.length; index++) {
            int digitWeight;
            switch (index % 5) {
                case 0: digitWeight = 58; break;
                case 1: digitWeight = 47; break;
                case 2: digitWeight = 5; break;
                case 3: digitWeight = 74; break;
                default: digitWeight = 106; break;
            }
            word[index] = (char)(word[index] ^ digitWeight);
        }
        key = new String(word).intern();
    }

}
