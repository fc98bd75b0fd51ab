package com.brabeza.calendar;

/**
 *
 * Key made of two integers
 */
class IntPairKey {

    /** first identifier */
    private Integer first;

    /** second identifier */
    private Integer second;

    /** owning table */
    final OwnerTable owner;
    private static final String[] strings;
    /**
     * @param owner OwnerTable
     * @param first Integer first identifier
     * @param second Integer second identifier
     */
    IntPairKey(OwnerTable owner, Integer first, Integer second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    /**
     *
     * @return String representation
     */
    @Override
    public String toString() {
        return strings[1] + first + strings[0] + second;
    }

    /**
     * @param value Object value
     * @return boolean equality
     */
    @Override
    public boolean equals(Object value) {
        IntPairKey pair = (IntPairKey) value;
        return first.equals(pair.first) && second.equals(pair.second);
    }

    @Override
    public int hashCode() {
        return first.hashCode() * 31 + second.hashCode();
    }

    /**
     *
     * @param key IntPairKey
     * @return Integer first identifier
     */
    static Integer getFirst(IntPairKey key) {
        return  key.first;
    }

    /**
     *
     * @param pair IntPairKey
     * @return Integer second identifier
     */
    static Integer getSecond(IntPairKey pair) {
        return pair.second;
    }

    
    static {
        final String[] parts = new String[2];
        final char[] encoded = "".toCharArray();
        for (int i = 0; i < encoded.length; i++) {
            encoded[i] ^= ((i % 5) == 0) ? 0x05 : (((i % 5) == 1) ? 0x5D :
                (((i % 5) == 2) ? 0x09 : (((i % 5) == 3) ? 0x47 : 0x1B)));
        }
        parts[0] = new String(encoded).intern();
        final char[] encoded2 = "".toCharArray();
        for (int i = 0; i < encoded2.length; i++) {
            encoded2[i] ^= ((i % 5) == 0) ? 0x05 : (((i % 5) == 1) ? 0x5D :
                (((i % 5) == 2) ? 0x09 : (((i % 5) == 3) ? 0x47 : 0x1B)));
        }
        parts[1] = new String(encoded2).intern();
        strings = parts;
    }
}
