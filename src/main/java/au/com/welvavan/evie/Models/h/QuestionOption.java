package au.com.welvavan.evie.Models.h;

public class QuestionOption {
    public int id;
    public String text;
    public int count;
}
