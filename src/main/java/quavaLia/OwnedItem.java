package quavaLia;

/**
 * An active item set which is owned by a particular xlet.
 */
class OwnedItem extends ActiveItemSet {
    
    /**
     * Set once in the constructor and never replaced.
     */
    private final BaseXlet owner;
    
    OwnedItem(BaseXlet owner, int tickInterval){
        super(tickInterval);
        this.owner = owner;
    }

}
