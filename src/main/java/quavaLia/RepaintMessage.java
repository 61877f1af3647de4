/*
 * Stateless singleton task whose execute flushes pending screen rendering; INSTANCE is its only
 * object.
 */
package quavaLia;

class RepaintMessage implements Task {

    static final RepaintMessage INSTANCE = new RepaintMessage();

    private RepaintMessage(){ }
    
    
    public void execute() {
        Screen.flushRender();
    }
    
    public String toString(){
        return "RepaintMessage";
    }

}
